/*
 * Common way to get a display name, shared by provinces, cities and schools.
 */
package egame.terminal.usersdk.internal;

public interface NamedItem {
    String getName();
}
