/*
 * Stand-in for the Microsoft Java VM's PermissionID, which no registry serves:
 * only the two permissions that DixGraph asks for.
 */
package com.ms.security;

public class PermissionID {
	public static final PermissionID FILEIO = new PermissionID();
	public static final PermissionID SYSTEM = new PermissionID();
}
