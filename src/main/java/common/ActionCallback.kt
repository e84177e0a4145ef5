/*
 * A single action to run, with no arguments and no result.
 */
package common

interface ActionCallback {
    fun runAction()
}
