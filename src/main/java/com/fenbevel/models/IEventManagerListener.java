/*
 * An empty class with no members.
 */
package com.fenbevel.models;

public class IEventManagerListener {
}
