/*
 * Represents a queued job stored in a DataStore under a path made of the task queue root, the
 * queue name and the task name. The companion builds a Task either from a map already read from
 * the store or as a new task with a random UUID name. create writes the descriptive fields, while
 * status and progress are written as separate string children under the same path and read back
 * with defaults. delete removes the task's path.
 */
package bd.dbentities.core

import java.util.UUID

object Task {

  val ACTION = "action"
  val OWNER = "task_owner"
  val PROJECT = "project"
  val PROJECT_OWNER = "project_owner"
  
  val PROGRESS = "progr"
  val STATUS = "status"
  
  val PARAMS = "params"
  val SUBMITTED_AT = "submitted_at"
  
  val OPERATION = "operation"
  val ASSIGN = "assignTask"
  
  val STATUS_WAITING = "waiting"
  val STATUS_ASSIGNED = "assigned"
  val STATUS_RUNNING = "running"
  val STATUS_DONE = "done"
  
  val PROCESS_CN_SAMPLES = "process_cn_samples"
  val CALCULATE_READ_DEPTH = "calculate bam read depth"
  
  def fromMap(dataStore:DataStore,
              queueName:String,
              taskName:String,
              map:Map[String, Any]): Task = {
    
    // A params value that is not a map becomes an empty map, but a missing params, action or owner
    // key makes the map lookup throw; the map's key and value types are not checked.
    val params = map(Task.PARAMS) match {
      case m: Map[String, Any] @unchecked => m
      case _ => Map[String, Any]()
    }
    
    new Task(dataStore,
             queueName,
             taskName,
             map(Task.ACTION).toString,
             map(Task.OWNER).toString,
             map(Task.PROJECT).toString,
             map(Task.PROJECT_OWNER).toString,
             params)
  }
  
  def apply(dataStore:DataStore,
            taskQueueName:String,
            action:String,
            taskOwner:String,
            project:String,
            projectOwner:String,
            parameters:Map[String, Any]): Task = {
    // Each call draws a fresh UUID, so two calls with identical arguments get distinct paths.
    new Task(dataStore,
             taskQueueName,
             UUID.randomUUID().toString(),
             action,
             taskOwner, 
             project, 
             projectOwner,
             parameters)
  }
  
}

class Task private (val dataStore : DataStore, 
                            val taskQueue:String, 
                            val taskName:String,
                            val action:String, 
                            val taskOwner:String, 
                            val project:String,
                            val projectOwner:String,
                            val parameters:Map[String, Any]) {
  
  val path = LPath(TaskQueue.TASK_QUEUE, taskQueue, taskName)
  
  def create(): Unit = {
    // Status and progress are not written here, so a just-created task reads back as waiting with
    // progress 0.
    dataStore.update(path, 
        IData(Map(
            Task.ACTION -> action,
            Task.OWNER -> taskOwner,
            Task.PROJECT -> project,
            Task.PROJECT_OWNER -> projectOwner,
            Task.PARAMS -> parameters
                )))
  }
  
  def updateStatus(status:String):Unit = {
    dataStore.update(path ++ Seq(Task.STATUS), status)
  }
  
  
  def getStatus:String = {
    dataStore.getString(path ++ Seq(Task.STATUS)).getOrElse(Task.STATUS_WAITING)
  }
  
  def updateProgress(progress:Int):Unit = {
    // Stored as text, e.g. 42 becomes "42"; getProgress parses it back, and a non-numeric stored
    // value makes toInt throw.
    dataStore.update(path ++ Seq(Task.PROGRESS), progress.toString)
  }
  
  
  def getProgress:Int = {
    val progressOption = dataStore.getString(path ++ Seq(Task.PROGRESS))
    progressOption match {
      case Some(x) => { x.toInt }
      case None => 0
    }
  }
  
  def delete(): Unit = {
    dataStore.remove(path)
  }
  
}
