package com.bridabex.data;

/**
 * The user's own quick presence. It holds the same fields, JSON keys and date format as
 * PresenceInformation, which it stands on.
 */
public class FastPresence extends PresenceInformation {
}
