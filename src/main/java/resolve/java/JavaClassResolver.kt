package resolve.java

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind
import kotlin.reflect.jvm.internal.impl.name.FqName

class JavaClassResolver(
    val packageFragmentProvider: LazyJavaPackageFragmentProvider,
    private val javaResolverCache: JavaResolverCache,
) {

    fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
        // Source classes with a fully qualified name come from the resolver cache
        val fqName: FqName? = javaClass.fqName
        // Source classes with a name come only from the cache, even when they are nested.
        if (fqName != null && javaClass.lightClassOriginKind == LightClassOriginKind.SOURCE) {
            return javaResolverCache.getClassResolvedFromSource(fqName)
        }
        val outerClass: JavaClass? = javaClass.outerClass
        // Nested classes recurse up through their outer classes; a null outer result, or a lookup
        // result that is not an ClassDescriptor, gives null.
        if (outerClass != null) {
            val outerClassResolved: ClassDescriptor? = resolveClass(outerClass)
            val innerClass: ClassDescriptor? = outerClassResolved?.unsubstitutedInnerClassesScope?.getContributedClassifier(javaClass.name, NoLookupLocation.FROM_JAVA_LOADER) as? ClassDescriptor?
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
