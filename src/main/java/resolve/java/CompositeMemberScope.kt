/*
 * Joins several ScopeContributor instances into one by forwarding each call to every inner
 * contributor, in list order. The composite adds no members of its own.
 */
package resolve.java

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * A utility for aggregating multiple resolution scopes.
 */
class CompositeMemberScope(
    private val inner: List<ScopeContributor>
) : ScopeContributor {

    override fun getFunctionNames(thisDescriptor: ClassDescriptor): List<Name> {
        // Inner lists are concatenated without removing duplicates, so a name offered by two
        // contributors appears twice. With an empty inner list, the result is empty.
        val list = arrayListOf<Name>()
        for (scope in inner) {
            list.addAll(scope.getFunctionNames(thisDescriptor))
        }
        return list
    }

    override fun addConstructors(thisDescriptor: ClassDescriptor, result: List<ClassConstructorDescriptor>) {
        // Every contributor gets the same result, so later ones add after earlier ones. With no
        // contributors, result is left unchanged.
        for (scope in inner) {
            scope.addConstructors(thisDescriptor, result)
        }
    }

    override fun addFunctions(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: Collection<SimpleFunctionDescriptor>
    ) {
        for (scope in inner) {
            scope.addFunctions(thisDescriptor, name, result)
        }
    }

    override fun getVariableNames(thisDescriptor: ClassDescriptor): List<Name> {
        val list = arrayListOf<Name>()
        for (scope in inner) {
            list.addAll(scope.getVariableNames(thisDescriptor))
        }
        return list
    }

    override fun addVariables(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: Collection<SimpleFunctionDescriptor>
    ) {
        for (scope in inner) {
            scope.addVariables(thisDescriptor, name, result)
        }
    }

}
