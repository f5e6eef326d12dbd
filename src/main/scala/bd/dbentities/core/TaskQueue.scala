package bd.dbentities.core

import java.util.logging.Logger

import scala.collection.immutable
import scala.language.postfixOps

/**
 * A TaskQueue has name and contains a list of tasks
 * that are going to be executed together.
 *
 */
class TaskQueue private(val dataStore: DataStore, val queueName: String) {

  /**
   * Retrieves the names of all tasks that are queued
   * in this task queue
   */
  def taskNames: Array[String] = dataStore.keys(qPath) toArray

  /**
   * Loads a single task entry from the data store
   *
   * @param taskName the name of the task to load
   * @return the loaded task (if it exists)
   */
  def loadTask(taskName: String): Option[Task] = {
    // A missing entry and a value that is not a map both become an empty map, so neither produces
    // a task.
    val taskData = dataStore(LPath(TaskQueue.TASK_QUEUE, queueName, taskName)).get match {
      case Some(m: immutable.Map[_, _]) => m.asInstanceOf[immutable.Map[String, Any]]
      case _ =>
        // in this case we do not have a valid task
        immutable.Map[String, Any]()
    }
    // An existing but empty task map is treated like a missing task and yields None.
    if (taskData.isEmpty) {
      None
    } else {
      Some(Task.fromMap(dataStore, queueName, taskName, taskData))
    }
  }

  /**
   * Returns true if this queue contains completed tasks
   */
  def containsCompletedTasks: Boolean = {
    // A task without a status is compared as the empty string, so it is only counted when its
    // status equals STATUS_DONE.
    taskNames.exists { tn => dataStore(qPath ++ Seq(tn, Task.STATUS)).get.getOrElse("") == Task.STATUS_DONE }
  }

  /**
   * Removes all tasks that are already flagged as ''done'' and returns
   * them to the caller
   */
  def removeAlreadyDoneTasks(): Array[Task] = {
    // The names are read once before any removal, so deleting entries inside the loop does not
    // change the names being walked.
    val currentTaskNames = taskNames
    def removeTaskEntry(taskName: String): String = {
      dataStore.remove(TaskQueue.rootPath ++ Seq(queueName, taskName))
      taskName
    }
    for {
      taskName <- currentTaskNames
      // Names that do not load as a task are skipped and their entries are left in the store.
      task <- loadTask(taskName) if task.getStatus == Task.STATUS_DONE
    } yield {
      // Each done task is removed as it is collected; the returned Task was loaded before its
      // entry was removed.
      removeTaskEntry(taskName)
      task
    }
  }

  /**
   * Deletes the task denoted by the provided task name
   *
   * @param taskName the name of the task to delete
   */
  def deleteTask(taskName: String): Unit = {
    dataStore.remove(LPath(TaskQueue.TASK_QUEUE, queueName, taskName))
  }

  private def qPath: LPath = TaskQueue.rootPath ++ Seq(queueName)

}

/**
 * Tis object contains a set of utility methods
 * to handle lists of task queues
 */
object TaskQueue {
  val TASK_QUEUE = "task_queue"

  val TASK = "task"

  /**
   * Returns a collection of all
   * named task queues that have been created by some task
   */
  def dedicatedQueueNames(dataStore: DataStore): Array[String] = {
    // The default queue is stored under the key TASK and is left out here.
    dataStore.keys(rootPath).filter(_ != TASK).toArray
  }

  /**
   * Creates a dedicated queue that aggregates
   * tasks to be submitted as a single job
   *
   * @param name the name of the queue
   * @return true if queue was created, false if it already existed
   */
  def createDedicatedQueue(dataStore: DataStore, name: String): Boolean = {
    if (name.trim.isEmpty)
      throw new IllegalArgumentException("Empty task queue name")
    if (dataStore.keys(rootPath).contains(name))
      false
    else {
      dataStore.update(rootPath ++ name, Map.empty)
      true
    }
  }

  /**
   * Root path of all task related entries in the data store
   *
   * @return the root path of task queues
   */
  def rootPath: LPath = LPath(TASK_QUEUE)

  /**
   * Returns a collection of all
   * task queues that have been created by some task
   */
  def listTaskQueues(dataStore: DataStore): Array[String] = {
    dataStore.keys(rootPath).filter(_ != TASK).toArray
  }

  /**
   * Returns the default task queue
   */
  def defaultQueue(dataStore: DataStore) = new TaskQueue(dataStore, TASK)

  /**
   * Returns the task queue with the given name
   */
  def namedQueue(dataStore: DataStore, queueName: String) = new TaskQueue(dataStore, queueName)

  private def queuePath(queueName: String): LPath = LPath(TASK_QUEUE, queueName)

  /**
   * Deletes a named task queue. Will not delete a non-empty queue, i.e. the queue
   * and all associated data must be removed/deleted/resubmitted before one can delete it
   * You cannot delete the default task queue.
   *
   * @param name the name of the queue to delete
   * @return a possible error message
   */
  def deleteNamedQueue(dataStore: DataStore, name: String): Option[String] = {
    // The default queue is refused before its existence is checked.
    if (name == TASK) {
      Some("Attempted to delete default task queue")
    } else {
      if (dataStore(queuePath(name)).isDefined) {
        // A queue that still holds any child key is kept and reported as not empty.
        if (dataStore.keys(queuePath(name)).nonEmpty) {
          Some("Queue contains tasks")
        } else {
          dataStore.remove(queuePath(name))
          None
        }
      } else {
        Some("Not existing queue " + name)
      }
    }
  }

  /**
   * Returns true if any of the task queues contain completed tasks
   * i.e. we have results that may be processed
   */
  def doesAnyQueueContainCompletedTasks(dataStore: DataStore): Boolean = {
    // The default queue is included here because the keys are not filtered.
    dataStore.keys(rootPath).exists(qn => new TaskQueue(dataStore, qn).containsCompletedTasks)
  }

  /**
   * Removes all tasks marked DONE from all queues
   * Returns true if any task was removed
   */
  def removeCompletedTasksFromAllQueues(dataStore: DataStore, logger: Logger): Boolean = {
    var cnt = 0
    dataStore.keys(rootPath).foreach { qn =>
      val fromQueue = new TaskQueue(dataStore, qn).removeAlreadyDoneTasks().length
      if (fromQueue > 0) {
        logger.info(s"Removed $fromQueue finished tasks form queue $qn")
        cnt = cnt + fromQueue
      }
    }
    // True only when at least one task was removed from some queue.
    cnt > 0
  }
}
