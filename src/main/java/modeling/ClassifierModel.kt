package modeling

import java.io.File

class FloatTensor(@JvmField val shape: IntArray) {
    @JvmField val data = FloatArray(shape.fold(1) { a, b -> a * b })
}

/** A linear classifier: scores = x · weight + bias. */
class ClassifierModel(weights: Map<String, FloatTensor>) {
    @JvmField val weight = weights["dense.weight"] ?: throw IllegalArgumentException("missing dense.weight")
    @JvmField val bias = weights["dense.bias"] ?: throw IllegalArgumentException("missing dense.bias")

    init {
        require(weight.shape.size == 2 && bias.shape.contentEquals(intArrayOf(weight.shape[1]))) { "bad shapes" }
    }

    companion object {
        @JvmField val weightNameMapping = mapOf("fc.weight" to "dense.weight", "fc.bias" to "dense.bias")
    }
}

class ModelTask(@JvmField val useCase: String, @JvmField val versionId: Int, @JvmField val ruleUri: String?)

object ModelFiles {
    @JvmField var baseDir: File? = null

    fun directory(): File? = baseDir?.let { File(it, "models").apply { mkdirs() } }
}
