package com.brinevan.project.uikit.bean;

/**
 * The server's answer to a start or end program event.
 */
public class Program extends Event {
}
