/*
 * Receives a model file once it is ready to load.
 */
package callbacks

import java.io.File

interface FileReadyCallback {
    fun loadFile(modelFile: File)
}
