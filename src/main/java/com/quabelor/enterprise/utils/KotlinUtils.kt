package com.quabelor.enterprise.utils

import java.io.InputStream
import java.io.OutputStream

class KotlinUtils {
}

/**
 * Copies everything from input to output, then closes both streams, so the written file is
 * complete once this returns.
 */
fun copyInputToOutputStream(input: InputStream, output: OutputStream) {
    input.use { i -> output.use { o -> i.copyTo(o) } }
}
