package bd.dbentities

import java.io.File
import java.nio.charset.StandardCharsets

object Programs {
  /** Starts a program of this build in its own JVM in dir; gives its exit code and what it printed. */
  def run(dir: File, mainClass: String, args: String*): (Int, String) = {
    val java = new File(System.getProperty("java.home"), "bin/java").getPath
    val command = Seq(java, "-cp", System.getProperty("java.class.path"), mainClass) ++ args
    val process = new ProcessBuilder(command: _*).directory(dir).redirectErrorStream(true).start()
    val output = new String(process.getInputStream.readAllBytes(), StandardCharsets.UTF_8)
    (process.waitFor(), output)
  }
}
