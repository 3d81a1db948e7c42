package files.glob

import java.nio.file.Files
import java.nio.file.Path

/** Lists direct children matching [glob] (default: all). */
fun Path.listFiles(glob: String = "*"): List<Path> =
    Files.newDirectoryStream(this, glob).use { it.toList() }
