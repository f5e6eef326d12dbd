package bd.dbentities.support

/**
 * State of the annotation updates that a ResourceStore reads and saves.
 */
class AnnotationsUpdateState
