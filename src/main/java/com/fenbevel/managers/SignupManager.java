package com.fenbevel.managers;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton list of signup entries, each a map whose "index" equals its list position. The list is
 * stored with Java serialization in a private app file, so every value must be serializable.
 * setConetext must be called first, since save and load use the stored context.
 */
public class SignupManager {

    private static SignupManager _instance;

    ArrayList<HashMap<String, Object>> _signupUsers;
    public final transient String SignupStoreFile = "signupstore.dat";
    Context _context;

    public SignupManager()
    {
        super();
        _signupUsers = new ArrayList<>();
    }

    public static SignupManager getInstance()
    {
        if (_instance == null) {
            _instance = new SignupManager();
        }
        return _instance;
    }

    /**
     * I/O failures are ignored, and the in-memory list is unchanged either way.
     */
    private void save(Context ctx) {
        try {
            FileOutputStream fos = ctx.openFileOutput(SignupStoreFile, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(_signupUsers);
            out.flush();
            out.close();
            fos.close();
        } catch (IOException e) {
        }
    }

    @SuppressWarnings("unchecked")
    public void load(Context ctx) {

        // A missing or unreadable file leaves the current list as it is, which is empty on first
        // run.
        try {
            FileInputStream fis = ctx.openFileInput(SignupStoreFile);
            ObjectInputStream in = new ObjectInputStream(fis);
            _signupUsers = (ArrayList<HashMap<String, Object>>) in
                    .readObject();
            in.close();
            fis.close();
        } catch (IOException | ClassNotFoundException e) {
        }

    }

    public void addSignupList(HashMap<String, Object> signup_user) {
        // The new entry's index is its position after it is added.
        signup_user.put("index", _signupUsers.size());
        _signupUsers.add(signup_user);
        save(_context);
    }

    public void update(HashMap<String, Object> signup_user) {
        // The map must carry an "index" that lies within the list.
        Integer index = (Integer) signup_user.get("index");
        _signupUsers.set(index, signup_user);
        save(_context);
    }

    public void deleteAtIndex(int index) {
        _signupUsers.remove(index);
        // Renumber so each "index" again matches its position after the removal.
        for (int i = 0; i < _signupUsers.size(); i++) {
            HashMap<String, Object> signup_user = _signupUsers.get(i);
            signup_user.put("index", i);
        }
        save(_context);
    }

    public Integer count() {
        return _signupUsers.size();

    }

    public HashMap<String, Object> get(int position) {
        return _signupUsers.get(position);
    }

    public String getKey(Integer index) {
        String key = String.valueOf(_signupUsers.get(index).get("index"));
        return key;
    }

    public static String getKeyWithDic(HashMap<String, Object> theDict) {
        String firstName = (String) theDict.get("First Name");
        String lastName = (String) theDict.get("Last Name");
        // A missing name yields the text "null" in the result.
        String fullName = firstName + " " + lastName;

        return fullName;
    }

    public ArrayList<HashMap<String, Object>> getSignupList() {
        // Reloads from the file, replacing the in-memory list.
        load(_context);
        return _signupUsers;
    }

    public ArrayList<HashMap<String, Object>> getSelectedArray() {

        ArrayList<HashMap<String, Object>> selectedUsers = new ArrayList<HashMap<String, Object>>();
        for (HashMap<String, Object> user : _signupUsers) {
            // Entries without a "selected" key are skipped.
            if (user.containsKey("selected")) {
                Boolean isUserSelected = (Boolean) user.get("selected");
                if (isUserSelected) {
                    selectedUsers.add(user);
                }
            }
        }
        return selectedUsers;
    }

    public void setConetext(Context ctx) {
        _context = ctx;
        load(_context);
    }

}
