package com.brinevan.project.uikit.bean;

/**
 * The server's answer to a collect event.
 */
public class Collection extends Event {
}
