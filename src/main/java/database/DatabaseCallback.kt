/*
 * A marker interface with no members for database callbacks.
 */
package database

interface DatabaseCallback
