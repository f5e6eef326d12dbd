/*
 * Tests task queues kept in a SimpleDataStore. A task is created in a dedicated queue, its
 * progress and status are updated, and it is reloaded with its fields. The tests then check when
 * completed tasks are removed and queues may be deleted. The second test shows the default queue
 * TaskQueue.TASK stays out of the dedicated list and can't be deleted.
 */
package bd.dbentities.core

import java.util.logging.Logger

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class TaskQueueTest {
  @Test def tasksRunThroughTheirQueue(): Unit = {
    val store = new SimpleDataStore
    assertTrue(TaskQueue.createDedicatedQueue(store, "q1"))
    // Creating an existing queue again returns false rather than throwing.
    assertFalse(TaskQueue.createDedicatedQueue(store, "q1"))
    val task = Task(store, "q1", "act", "ann", "proj", "bob", Map("p" -> 1))
    // A newly created task starts in the waiting status.
    task.create()
    assertEquals(Task.STATUS_WAITING, task.getStatus)
    task.updateProgress(42)
    assertEquals(42, task.getProgress)
    val queue = TaskQueue.namedQueue(store, "q1")
    val loaded = queue.loadTask(task.taskName).get
    assertEquals(("act", "ann", "proj", "bob", Map("p" -> 1)),
      (loaded.action, loaded.taskOwner, loaded.project, loaded.projectOwner, loaded.parameters))
    // While the task is still waiting, no queue counts as holding completed tasks.
    assertFalse(TaskQueue.doesAnyQueueContainCompletedTasks(store))
    task.updateStatus(Task.STATUS_DONE)
    assertTrue(queue.containsCompletedTasks)
    // Deletion is refused while the queue holds a task, even a finished one. The first removal
    // empties it and returns true, a second removal returns false, and deletion then succeeds with
    // None.
    assertEquals(Some("Queue contains tasks"), TaskQueue.deleteNamedQueue(store, "q1"))
    assertTrue(TaskQueue.removeCompletedTasksFromAllQueues(store, Logger.getAnonymousLogger))
    assertEquals(Seq.empty, queue.taskNames.toSeq)
    assertFalse(TaskQueue.removeCompletedTasksFromAllQueues(store, Logger.getAnonymousLogger))
    assertEquals(None, TaskQueue.deleteNamedQueue(store, "q1"))
    assertEquals(Seq.empty, TaskQueue.listTaskQueues(store).toSeq)
  }

  @Test def defaultQueueStandsApart(): Unit = {
    val store = new SimpleDataStore
    val task = Task(store, TaskQueue.TASK, "act", "ann", "proj", "bob", Map.empty)
    task.create()
    TaskQueue.createDedicatedQueue(store, "q2")
    assertEquals(Seq("q2"), TaskQueue.dedicatedQueueNames(store).toSeq)
    assertEquals(Seq(task.taskName), TaskQueue.defaultQueue(store).taskNames.toSeq)
    // The default queue and an unknown queue get their own refusal messages, and a blank name
    // throws IllegalArgumentException.
    assertEquals(Some("Attempted to delete default task queue"), TaskQueue.deleteNamedQueue(store, TaskQueue.TASK))
    assertEquals(Some("Not existing queue q9"), TaskQueue.deleteNamedQueue(store, "q9"))
    assertThrows(classOf[IllegalArgumentException], () => TaskQueue.createDedicatedQueue(store, " "))
    // After delete, loading the task from its queue gives None.
    task.delete()
    assertEquals(None, TaskQueue.defaultQueue(store).loadTask(task.taskName))
  }
}
