package resolve.java

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor as e_2
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation as d_2
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache as g_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider as f_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind as d0_2
import kotlin.reflect.jvm.internal.impl.name.FqName as c_2

class JavaClassResolver(
    val packageFragmentProvider: f_2,
    private val javaResolverCache: g_2,
) {

    fun resolveClass(javaClass: JavaClass): e_2? {
        // Source classes with a fully qualified name come from the resolver cache
        val fqName: c_2? = javaClass.fqName
        // Source classes with a name come only from the cache, even when they are nested.
        if (fqName != null && javaClass.lightClassOriginKind == d0_2.SOURCE) {
            return javaResolverCache.getClassResolvedFromSource(fqName)
        }
        val outerClass: JavaClass? = javaClass.outerClass
        // Nested classes recurse up through their outer classes; a null outer result, or a lookup
        // result that is not an e_2, gives null.
        if (outerClass != null) {
            val outerClassResolved: e_2? = resolveClass(outerClass)
            val innerClass: e_2? = outerClassResolved?.unsubstitutedInnerClassesScope?.getContributedClassifier(javaClass.name, d_2.FROM_JAVA_LOADER) as? e_2?
            return innerClass
        }

        // Neither a source class, nor an inner class, and no fqName
        if (fqName == null) return null
        // Look the class up in the package fragment of its parent package
        val javaPackageFragment: LazyJavaPackageFragment? = packageFragmentProvider
            .getPackageFragments(fqName.parent())
            .firstOrNull()
        // Only the first fragment for the package is used; none gives null.
        return javaPackageFragment?.`findClassifierByJavaClass$descriptors_jvm`(javaClass)
    }
}
