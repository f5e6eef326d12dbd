package bd.dbentities

import legacy.bd.util.CompletionException

/***
	* Sequence Variant Constants
	*/
object SeqVarConstants {
	//Seq. Var. Event Types
	val SNV = "SNV"
	val MNV = "MNV"
	/**
	 * Lookups ignore case, so "Insertion" passed to getSeqVarEvent also matches this name.
	 */
	val INSERTION = "insertion"
	val DELETION = "deletion"
	val INDEL = "indel"
	val DUPLICATION = "duplication"
	val INVERSION = "inversion"
	val COPY_NUMBER_VARIATION = "copy_number_variation"
	val TRANSLOCATION_BREAKEND = "translocation_breakend"
	val TANDEM_DUPLICATION = "tandem_duplication"
	val MOBILE_ELEMENT_DELETION = "mobile_element_deletion"
	val MOBILE_ELEMENT_INSERTION = "mobile_element_insertion"
	val UNKNOWN = "unknown"

	//Seq. Var. Filter Status Types
	val PASS_FILTER = "PASS"

	//Backing values for SeVarEvent access
	private var seqVarEvents : Array[SeqVarEvent] = Array.empty[SeqVarEvent]
	private var seqVarConsequences : Array[SeqVarConsequence] = Array.empty[SeqVarConsequence]
	private var seqVarPredictions : Array[SeqVarConsequence] = Array.empty[SeqVarConsequence]

	//Internal lookup tables keyed by name
	private var seqVarNameMapping = Map.empty[String, SeqVarEvent]
	private var  seqVarConsequenceMapping = Map.empty[String, SeqVarConsequence]
	private var seqVarPredictionMapping = Map.empty[String, SeqVarConsequence]

	/***
		* Sets the SeqVarEvent values
 		*/
	def setSeqVarEvents(events : Array[SeqVarEvent]): Unit = {
		// The array and the name map are swapped one after the other with no locking, so a reader
		// running concurrently could see the new array with the old map.
		seqVarEvents = events
		// toMap keeps the last entry for a repeated name, but the array keeps both. Lookups by
		// value or getSeqVarEvents can therefore still see an event that the name lookup never
		// returns.
		seqVarNameMapping = seqVarEvents.map (x => (x.name, x)).toMap
	}

	def getSeqVarEvents() : Seq[SeqVarEvent] = seqVarEvents.toSeq

	/***
		* Retrieves the sequence variant event with the given name. Note this method ignores case during the search.
		* @param name the event name
		* @return an option of the event
		*/
	def getSeqVarEvent(name : String) : Option[SeqVarEvent] = {
		// Case-insensitive matching rules out a keyed lookup, so this scans every entry. If two
		// names differ only in case, which one is returned depends on map iteration order.
		seqVarNameMapping.find { case(n, event) =>
			n.equalsIgnoreCase(name)
		}.map{ case(n, event) => event }
	}

	/***
		* Retrieves the sequence variant event with the given name. Note this method ignores case during the search.
		* @param name the event name
		* @return the event; throws a CompletionException if it is not defined
		*/
	def getSeqVarEventOrThrow(name : String) : SeqVarEvent =
		// Both tables start empty, so this throws for every name until setSeqVarEvents has been
		// called with a matching event.
		getSeqVarEvent(name = name)
			.getOrElse(
				throw new CompletionException(
					s"Seq. Var. event $name was not found in the list of defined Seq. Var. event types.\nPlease contact your Administrator to setup Seq. Var. event types."
				)
			)

	/***
		* Retrieves the sequence variant event with the given ID value.
		* @param value the value
		* @return an option of the event
		*/
	def getSeqVarEvent(value : Int): Option[SeqVarEvent] = seqVarEvents.find(_.value == value)

	/***
 		* Retrieves the sequence variant event with the given ID value.
 		* @param value the value
 		* @return the event; throws a CompletionException if it is not defined
 		*/
	def getSeqVarEventOrThrow(value : Int) =
		getSeqVarEvent(value = value)
			.getOrElse(
				throw new CompletionException(
					s"Seq. Var. event with a value of $value  was not found in the list of defined Seq. Var. event types.\nPlease contact your Administrator to setup Seq. Var. event types."
				)
			)
	/**
	 * Retrieves the insertion Seq. Var. event
	 * @return an option of the event
	 */
	def insertion() : Option[SeqVarEvent] = getSeqVarEvent(name = INSERTION)

	/***
		* Sets the Seq. Var. consequences.
		* @param values the values
		*/
	def setSeqVarConsequences(values : Array[SeqVarConsequence]): Unit = {
		seqVarConsequences = values
		// On a repeated name the last consequence wins in the map, while the array and
		// getSeqVarConsequenceNames keep every copy.
		seqVarConsequenceMapping = seqVarConsequences.map(x => x.name -> x).toMap
	}

	/***
		* Sets the Seq. Var. predictions.
		* @param values the values
		*/
	def setSeqVarPredictions(values : Array[SeqVarConsequence]): Unit = {
		seqVarPredictions = values
		// Predictions reuse the SeqVarConsequence type but are kept in their own table, so a name
		// set only here is never found by getSeqVarConsequence.
		seqVarPredictionMapping = seqVarPredictions.map(x => x.name -> x).toMap
	}

	/**
	 * Retrieves the available Seq. Var. Consequence names.
	 *
	 * @return a sequence of variant consequence names
	 */
	def getSeqVarConsequenceNames : Seq[String] = seqVarConsequences.map(_.name).toSeq

	/***
		* Retrieves the available Seq. Var. consequences.
 		* @return a sequence of consequences
		*/
	def getSeqVarConsequences : Seq[SeqVarConsequence] = seqVarConsequences.toSeq

	/***
 		* Retrieves the sequence variant consequence with the given name. Note this method ignores case during the search.
 		* @param name the consequence name
 		* @return an option of the consequence
 		*/
	def getSeqVarConsequence(name: String): Option[SeqVarConsequence] = {
		// Same linear scan as the event lookup; the name "Missense" also finds "missense".
		seqVarConsequenceMapping.find { case (n, consequence) =>
			n.equalsIgnoreCase(name)
		}.map { case (n, consequence) => consequence }
	}

	/***
		* Retrieves the sequence variant consequence with the given name. Note this method ignores case during the search.
		* @param name the consequence name
		* @return the consequence; throws a CompletionException if it is not defined
		*/
	def getSeqVarConsequenceOrThrow(name: String): SeqVarConsequence =
		getSeqVarConsequence(name = name)
			.getOrElse(
				throw new CompletionException(
					s"Seq. Var. consequence $name was not found in the list of defined Seq. Var. consequences.\nPlease contact your Administrator to setup Seq. Var. consequences."
				)
			)
	/***
		* Retrieves the sequence variant prediction with the given name. Note this method ignores case during the search.
		* @param name the prediction name
		* @return an option of the prediction
		*/
	def getSeqVarPrediction(name: String): Option[SeqVarConsequence] = {
		seqVarPredictionMapping.find { case (n, consequence) =>
			n.equalsIgnoreCase(name)
		}.map { case (n, consequence) => consequence }
	}

	////Some common terms
	/**
		* Retrieves the deletion Seq. Var. event
		* @return an option of the event
		*/
	def deletion() = getSeqVarEvent(name = DELETION)

	/**
		* Retrieves the SNV Seq. Var. event
		* @return an option of the event
		*/
	def snv() = getSeqVarEvent(name = SNV)

	/**
		* Retrieves the unknown Seq. Var. event
		* @return an option of the event
		*/
	def unknownEventType() = getSeqVarEvent(name = UNKNOWN)

	// Default consequence name
	val CONSEQUENCE_NONE_SPECIFIED = "None Specified"
}
