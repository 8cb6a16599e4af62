package resolve.java

import ba.d_2
import da.g_2
import fa.f_2
import ja.d0_2
import sa.c_2
import t9.e_2

class JavaClassResolver(
    val packageFragmentProvider: f_2,
    private val javaResolverCache: g_2,
) {

    fun resolveClass(javaClass: ja.g_2): e_2? {
        // Source classes with a fully qualified name come from the resolver cache
        val fqName: c_2? = javaClass.d()
        // Source classes with a name come only from the cache, even when they are nested.
        if (fqName != null && javaClass.K() == d0_2.SOURCE) {
            return javaResolverCache.d(fqName)
        }
        val outerClass: ja.g_2? = javaClass.n()
        // Nested classes recurse up through their outer classes; a null outer result, or a lookup
        // result that is not an e_2, gives null.
        if (outerClass != null) {
            val outerClassResolved: e_2? = resolveClass(outerClass)
            val innerClass: e_2? = outerClassResolved?.D0()?.g(javaClass.name, d_2.FROM_JAVA_LOADER) as? e_2?
            return innerClass
        }

        // Neither a source class, nor an inner class, and no fqName
        if (fqName == null) return null
        // Look the class up in the package fragment of its parent package
        val javaPackageFragment: ga.h_2? = packageFragmentProvider
            .c(fqName.e())
            .firstOrNull()
        // Only the first fragment for the package is used; none gives null.
        return javaPackageFragment?.R0(javaClass)
    }
}
