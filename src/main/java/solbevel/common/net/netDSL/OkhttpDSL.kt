package solbevel.common.net.netDSL

import com.base.MD5

import java.util.TreeMap

// Joins the values in key order, appends the app key and returns the MD5 of the result.
fun getSign(map: MutableMap<String, String>, appkey: String): String {
    // An empty map skips hashing and returns an empty string, not the MD5 of the app key.
    if (map.isEmpty()) {
        return ""
    }

    val sortedMap: MutableMap<String, String> = TreeMap(MapKeyComparator())
    sortedMap.putAll(map)
    val stringBuffer = StringBuffer()
    for (key in sortedMap.keys) {
        // Keys are left out, so {b=2, a=1} yields "12" plus the app key.
        stringBuffer.append(sortedMap[key])
    }

    return MD5.md5(stringBuffer.append(appkey).toString())

}

inline fun <A, B> bothNotNull(a: A?, b: B?, then: (A, B) -> Unit) {
    if (a != null && b != null) {
        then(a, b)
    }
}
