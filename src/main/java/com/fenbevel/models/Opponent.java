/*
 * An opposing team's name and logo URL. updateFrom copies id_2, name and logo without calling the
 * superclass updateFrom, and the cast requires an Opponent.
 */
package com.fenbevel.models;

public class Opponent extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String name;
    public String logo;

    @Override
    public void updateFrom(BaseModel inModel) {

        Opponent inItem = (Opponent) inModel;
        id_2 = inItem.id_2;
        name = inItem.name;
        logo = inItem.logo;
    }
}
