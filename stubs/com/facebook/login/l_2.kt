// Stand-in for Facebook's model callback: kind 20 builds a task's rule model from its rule file.
package com.facebook.login

import downloads.FileDownloadJob
import java.io.File
import java.util.concurrent.LinkedBlockingQueue

class l_2(private val kind: Int, private val task: Any?, private val model: Any?) : FileDownloadJob.Callback {
    class RuleModel(@JvmField val task: Any?, @JvmField val model: Any?, @JvmField val rules: List<String>)

    override fun b(file: File) {
        if (kind == 20) built.add(RuleModel(task, model, if (file.exists()) file.readLines() else emptyList()))
    }

    companion object {
        @JvmField val built = LinkedBlockingQueue<RuleModel>()
    }
}
