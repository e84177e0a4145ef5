/*
 * A job that runs with an optional Bundle and runner and returns an int result.
 */
package he

import android.os.Bundle
import com.vungle.warren.x1_2

interface JobTask {
    fun runJob(bundle: Bundle?, jobRunner: x1_2?): Int
}
