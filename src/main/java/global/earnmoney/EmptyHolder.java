/*
 * Empty final class with no members of its own.
 */
package global.earnmoney;

public final class EmptyHolder {
}
