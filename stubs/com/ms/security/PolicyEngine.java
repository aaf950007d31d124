/*
 * Stand-in for the Microsoft Java VM's PolicyEngine, which no registry serves.
 * No VM sandbox holds the applet back here, so every permission is simply granted.
 */
package com.ms.security;

public class PolicyEngine {
	public static void assertPermission(PermissionID id) {
	}
}
