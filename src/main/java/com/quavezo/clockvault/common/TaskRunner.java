/*
 * Declares an empty public class; no members are declared here.
 */
package com.quavezo.clockvault.common;

public class TaskRunner {}
