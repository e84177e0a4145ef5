/*
 * A marker interface with no members for sources of values.
 */
package factory

interface ValueSource
