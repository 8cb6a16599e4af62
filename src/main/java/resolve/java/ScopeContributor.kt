package resolve.java

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor as d_2
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor as e_2
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor as z0_2
import kotlin.reflect.jvm.internal.impl.name.Name as f_2

/**
 * Name getters return lists, while the add methods put their members into the caller's result.
 */
interface ScopeContributor {

    /**
     * Returns the function names contributed for [thisDescriptor].
     */
    fun getFunctionNames(thisDescriptor: e_2): List<f_2>

    /**
     * Adds to [result] the constructors contributed for [thisDescriptor].
     */
    fun addConstructors(thisDescriptor: e_2, result: List<d_2>)

    /**
     * Adds to [result] the functions with the given [name] contributed for [thisDescriptor].
     */
    fun addFunctions(
        thisDescriptor: e_2,
        name: f_2,
        result: Collection<z0_2>
    )

    /**
     * Returns the variable names contributed for [thisDescriptor].
     */
    fun getVariableNames(thisDescriptor: e_2): List<f_2>
    /**
     * Adds to [result] the members with the given [name] contributed for [thisDescriptor].
     */
    fun addVariables(
        thisDescriptor: e_2,
        name: f_2,
        result: Collection<z0_2>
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
