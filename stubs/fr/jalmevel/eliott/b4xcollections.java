// Stand-in for the B4X Collections library module (outside code, not served by any registry): the sources only declare fields of this type and call none of its members.
package fr.jalmevel.eliott;

public class b4xcollections {
}
