/*
 * Reads, writes and removes values inside nested data built from maps keyed by String and from
 * sequences. An LPath holds only map keys and is parsed from ':'-separated text. A Path holds
 * PathElement steps and is parsed either from '/' and '!' marked text or from ':'-separated groups
 * with bracketed indices. Each step works on one level: it is handed the container at that level
 * as an Option. Each step returns a new map or sequence through the immutable update operations it
 * calls, instead of changing the parent.
 */
package bd.dbentities.core

import bd.collections.json.ExtendedJson
import bd.dbentities.core.LPath._
import bd.dbentities.core.Data._
import bd.common.collection.CommonCollections
import scala.collection.breakOut
import scala.collection.mutable.Buffer

class LPath(val entries:IndexedSeq[String]) {
  /**
   * Starts from a fixed seed and, for each entry, multiplies the running value by 393554 and adds
   * the entry's hashCode, with Int overflow wrapping. Equal entries therefore give equal hashes,
   * as equals requires, and lazy computes the value once.
   */
  lazy private val hash = entries.foldLeft(172292891){ 393554 * _ + _.hashCode }
  override def hashCode() = hash
  override def equals( other:Any ) = other match {
    case o:LPath => (o canEqual this) && (entries == o.entries)
    case _ => false
  }
  def canEqual( other:Any ) = other.isInstanceOf[LPath]
  override def toString = "LPath" + ExtendedJson.build( entries )

  def startsWith( path:LPath ) = entries startsWith path.entries

  def ++ ( es:Seq[String] ) = new LPath( entries ++ es )
  def ++ ( concat:LPath ) = new LPath( entries ++ concat.entries )
}
object LPath {
  def apply( entries:String* ) = new LPath( entries.toIndexedSeq )

  /**
   * An empty string gives an empty path and "a:b" gives the entries "a" and "b". Brackets are
   * rejected because they would be read as sequence indices by Path.toPath. Java's split drops
   * trailing empty pieces, so "a:" gives only "a", while "a::b" keeps an empty middle entry.
   */
  implicit def toLPath( path:String ) = path match {
    case p if p.isEmpty => new LPath( IndexedSeq.empty )
    case p if p.exists( c => c == '[' || c == ']' ) =>
        throw new IllegalArgumentException( "path contains illegal characters" )
    case p =>
        val entries = p split ":"
        new LPath( entries.toIndexedSeq )
  }

  implicit def toPath( lpath:LPath ) = {
    // Every entry becomes a MapElement, so a path converted from an LPath can only address map
    // keys and never a sequence index.
    val elements = lpath.entries map MapElement
    new Path( elements )
  }

  /**
   * A map parent gets a copy with key added or replaced. When the parent is absent or is not a
   * map, it is replaced by a new single-entry map from Data's map.
   */
  def setSingle( parent:Option[Any], key:String, value:Any ) =
      (parent flatMap asMap map ( x => x + (key -> value) )
              getOrElse map( key->value ))

  /**
   * Gives Some only when the parent is a map that holds key. None therefore means that nothing was
   * removed.
   */
  def removeSingle( parent:Option[Any], key:String ) =
      parent flatMap {
        p => for {
          parentMap <- asMap( p )
          if parentMap contains key
        } yield parentMap - key
      }

  def getFromSingle( v:Option[Any], key:String ) =
      for {
        m <- v flatMap asMap
        result <- m get key
      } yield result

  /**
   * The cast is unchecked, so a map whose keys are not Strings passes through here untouched.
   */
  def asMap( x:Any ) = x match {
    case m:Map[_, _] => Some( m.asInstanceOf[Map[String,Any]] )
    case _ => None
  }
}

/**
 * A sequence of elements addressing a value inside nested maps (by key) and sequences (by index).
 */
class Path( val entries:Seq[PathElement] ) {
  lazy val keys:Vector[Any] = entries.map( _.key )( breakOut )

  def ++ ( path:Path ) = new Path( entries ++ path.entries )
  def :+ ( entry:String ) = new Path( entries :+ MapElement( entry ) )
  def :+ ( entry:Int ) = new Path( entries :+ SeqElement( entry ) )
  /**
   * Operators ending in ':' bind to their right operand, so "a" +: path puts the key in front.
   */
  def +: ( entry:String ) = new Path( MapElement( entry ) +: entries )
  def +: ( entry:Int ) = new Path( SeqElement( entry ) +: entries )

  lazy private val hash = entries.foldLeft(238292891){ 393920 * _ + _.hashCode }
  override def hashCode() = hash
  override def equals( other:Any ) = other match {
    case o:Path => (o canEqual this) && (entries == o.entries)
    case _ => false
  }
  def canEqual( other:Any ) = other.isInstanceOf[Path]
  override def toString = "Path" + ExtendedJson.build( entries map { _.key } )

  def startsWith( path:Path ) = entries startsWith path.entries
}
object Path {
  /**
   * A 'convenience implicit' to create a Path instance from a Seq[Any].
   */
  implicit def toPath( entries:Seq[Any] ):Path = {
    val pathElems:Vector[PathElement] = entries.map( toPathElement )( breakOut )
    new Path( pathElems )
  }

  /**
   * Parses a String in which every entry is preceded by '/' for a map key or '!' for a sequence index.
   * A leading '/' may be omitted.
   */
  def urlToPath( string:String ) = string match {
    case s if s isEmpty => new Path( IndexedSeq() )
    case s =>
        // marks the separators so that each separator and each entry between them form a run of their own
        val marked = s map {
          case '!' => '!'
          case '/' => '/'
          case _ => 'a'
        }
        val boundaries = CommonCollections.boundaries( marked )
        // With the existing run marking, "x!2" splits into "x", "!" and "2". Because it has no
        // leading separator, "/" is prepended, and the pairs then give the key "x" and the index
        // 2.
        val strings = (for ((start, end) <- boundaries zip boundaries.tail) yield
          s substring( start, end )).toSeq
        val in = if (strings(0) != "/" && strings(0) != "!") "/" +: strings else strings
        val out = for( i <- 0 until in.size by 2 ) yield {
          // An odd number of pieces means a separator has nothing after it. A run like "//" also
          // fails here because it matches neither separator. A non-numeric index after '!' fails
          // in toInt.
          if (i+1 == in.size) throw new InvalidPathElementException( string )
          in( i ) match {
            case "/" => in( i + 1 )
            case "!" => in( i + 1 ).toInt
            case _ => throw new InvalidPathElementException( string )
          }
        }
        toPath( out )
  }

  /**
   * initialPattern matches a leading key free of ':' and brackets, and arrayPattern matches one
   * bracketed run of digits.
   */
  val initialPattern = """([^:\[\]]+)""".r.pattern
  val arrayPattern = """(\[[0-9]+\])""".r.pattern
  val subsequentPattern = """(:[^\.\[\]]+)|(\[[0-9]+\])""".r.pattern

  /**
   * Parses a String of ':'-separated groups, each made of an optional map key followed by any number of
   * sequence indices in brackets. (For example, "a:b[0][2]" gives the entries "a", "b", 0 and 2.)
   */
  def toPath( string:String ):Path = string match {
    case s if s isEmpty => new Path( IndexedSeq() )
    case s =>
        val groups = s split ":"
        val entries = groups flatMap {
          _ match {
            case s if s isEmpty => throw new InvalidPathElementException( string )
            case fieldName =>
                var entries = Buffer[Any]()
                val initial = initialPattern.matcher( fieldName )
                var current = 0
                // For "b[0][2]", this match takes "b" and sets current to 1. The loop then takes
                // "[0]" (current 4) and "[2]" (current 7, the length). A group such as "[1]" has
                // no key and yields only indices.
                if (initial.lookingAt) {
                  entries += fieldName substring( 0, initial.end )
                  current = initial.end
                }
                if (current < fieldName.length) {
                  val arrayMatcher = arrayPattern.matcher( fieldName )
                  while (current < fieldName.length) {
                    if (!arrayMatcher.find( current )) throw new InvalidPathElementException( string )
                    // find searches ahead, so a match that starts after current means stray text
                    // lies in between. For example, "b[0]x[1]" finds "[1]" at 5 instead of 4 and
                    // is rejected.
                    if (arrayMatcher.start() != current) throw new InvalidPathElementException( string )
                    // Strips the brackets. Digits too large for an Int make toInt throw.
                    entries += fieldName.substring( current + 1, arrayMatcher.end() - 1 ).toInt
                    current = arrayMatcher.end()
                  }
                }
                entries
          }
        }
        toPath( entries )
  }

  def toPathElement( elem:Any ) = elem match {
    case s:String => new MapElement( s )
    case i:Int => new SeqElement( i )
    case _ => throw new InvalidPathElementException( elem )
  }

  /**
   * Gives the index just past the end of an existing sequence, so SeqElement.set appends there.
   * For example, Some(Vector(x, y)) gives 2. An absent value or a non-sequence gives 0.
   */
  def addElement( value:Option[Any] ) = value match {
    case x if x.isDefined => x.get match {
      case v:Seq[_] => new SeqElement( v.size )
      case _ => new SeqElement( 0 )
    }
    case _ => new SeqElement( 0 )
  }

  val emptyPath = new Path( Vector() )
}

class InvalidPathElementException( val elem:Any ) extends Exception( elem.toString )

abstract class PathElement {
  def getFrom( v:Option[Any] ):Option[Any]
  def structurallyCompatible( v:Option[Any] ):Boolean
  def set( parent:Option[Any], value:Any ):Any
  def remove( parent:Option[Any] ):Option[Any]
  def key:Any
}

case class MapElement( key:String ) extends PathElement {
  def getFrom( v:Option[Any] ) =
    for {
      m <- v flatMap asMap
      result <- m get key
    } yield result

  /**
   * True whenever v holds a map, whether or not key is present.
   */
  def structurallyCompatible( v:Option[Any] ) = (v flatMap asMap map {_ => true}).isDefined

  private def asMap( x:Any ) = LPath asMap x

  def set( parent:Option[Any], value:Any ) =
    // Any non-map value at this level, or an absent one, is overwritten by a new single-entry map.
    parent flatMap (asMap( _ ) map ( _ + (key -> value) )) getOrElse Data.map( key->value )

  def remove( parent:Option[Any] ):Option[Map[String, Any]] =
    parent flatMap {
      p => for {
          parentMap <- asMap( p )
          if parentMap contains key
        } yield parentMap - key
    }
}
case class SeqElement( key:Int ) extends PathElement {
  // Checked in the constructor, so copy and apply also reject negative indices.
  if (key < 0) throw new InvalidPathElementException( key )

  def getFrom( v:Option[Any] ) =
    for {
      s <- v flatMap asSeq
      size = s.size
      if key < size
    } yield s( key )

  def structurallyCompatible( v:Option[Any] ) = (v flatMap asSeq map {_ => true}).isDefined

  private def asSeq( x:Any ) = x match {
    case s:Seq[_] => Some( s.asInstanceOf[Seq[Any]] )
    case _ => None
  }

  /**
   * For Vector(a, b), key 2 appends, giving Vector(a, b, value), and key 1 replaces b. Key 3, or
   * any key above 0 for an absent or non-sequence parent, throws. Key 0 in that case starts a new
   * Vector.
   */
  def set( parent:Option[Any], value:Any ):Any =
    parent flatMap {
      p => for {
          parentSeq <- asSeq( p )
          if key <= parentSeq.size
        } yield if (parentSeq.size == key) parentSeq :+ value // an array with an added element
                else parentSeq updated( key, value ) // an array with a replaced element
    } getOrElse (if (key == 0) Vector( value ) else throw new IndexOutOfBoundsException)

  /**
   * patch removes one element and shifts later ones down, so Vector(a, b, c) with key 1 gives
   * Vector(a, c). An out-of-range key or a non-sequence gives None.
   */
  def remove( parent:Option[Any] ):Option[Any] =
    parent flatMap {
      p => for {
          parentSeq <- asSeq( p )
          if key < parentSeq.size
        } yield parentSeq patch( key, Nil, 1 )
    }
}
