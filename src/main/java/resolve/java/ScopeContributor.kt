package resolve.java

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * Name getters return lists, while the add methods put their members into the caller's result.
 */
interface ScopeContributor {

    /**
     * Returns the function names contributed for [thisDescriptor].
     */
    fun getFunctionNames(thisDescriptor: ClassDescriptor): List<Name>

    /**
     * Adds to [result] the constructors contributed for [thisDescriptor].
     */
    fun addConstructors(thisDescriptor: ClassDescriptor, result: List<ClassConstructorDescriptor>)

    /**
     * Adds to [result] the functions with the given [name] contributed for [thisDescriptor].
     */
    fun addFunctions(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: Collection<SimpleFunctionDescriptor>
    )

    /**
     * Returns the variable names contributed for [thisDescriptor].
     */
    fun getVariableNames(thisDescriptor: ClassDescriptor): List<Name>
    /**
     * Adds to [result] the members with the given [name] contributed for [thisDescriptor].
     */
    fun addVariables(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: Collection<SimpleFunctionDescriptor>
    )

    /**
     * Wraps an empty list, so every name list it returns is empty and its add methods leave result
     * unchanged.
     */
    companion object {
        /**
         * A scope that contributes no members.
         */
        val emptyScope: CompositeMemberScope = CompositeMemberScope(emptyList())
    }

}
