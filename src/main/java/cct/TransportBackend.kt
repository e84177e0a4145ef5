/*
 * Transport backend settings: a read timeout that defaults to 40000 and a JSON encoder
 * configuration that registers the LogBatch encoder.
 */
package cct

import jsonencoding.JsonEncoderConfig
import logmodel.LogBatch

class DataEncoder(@JvmField val config: JsonEncoderConfig)

class TransportBackend(
    @JvmField val readTimeout: Int = 40000,
    @JvmField val dataEncoder: DataEncoder = DataEncoder(JsonEncoderConfig(mapOf(LogBatch::class.java to LogBatch.ENCODER)))
)
