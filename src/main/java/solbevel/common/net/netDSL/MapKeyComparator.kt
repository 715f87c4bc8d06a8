/*
 * Orders string keys lexicographically; getSign uses it to sort map keys before hashing.
 */
package solbevel.common.net.netDSL

import java.util.Comparator

class MapKeyComparator : Comparator<String> {
    override fun compare(str1: String, str2: String): Int {

        // Case-sensitive code-unit order, so "B" sorts before "a".
        return str1.compareTo(str2)
    }
}
