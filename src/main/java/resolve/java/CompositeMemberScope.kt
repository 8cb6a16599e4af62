package resolve.java

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor as d_2
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor as e_2
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor as z0_2
import kotlin.reflect.jvm.internal.impl.name.Name as f_2

/**
 * A utility for aggregating multiple resolution scopes.
 */
class CompositeMemberScope(
    private val inner: List<ScopeContributor>
) : ScopeContributor {

    /**
     * Names are concatenated in inner order without removing duplicates, so a name from two
     * contributors appears twice.
     */
    override fun getFunctionNames(thisDescriptor: e_2): List<f_2> {
        val list = arrayListOf<f_2>()
        for (scope in inner) {
            list.addAll(scope.getFunctionNames(thisDescriptor))
        }
        return list
    }

    /**
     * Every contributor gets the same result, in list order, so additions accumulate in one
     * collection.
     */
    override fun addConstructors(thisDescriptor: e_2, result: List<d_2>) {
        for (scope in inner) {
            scope.addConstructors(thisDescriptor, result)
        }
    }

    override fun addFunctions(
        thisDescriptor: e_2,
        name: f_2,
        result: Collection<z0_2>
    ) {
        for (scope in inner) {
            scope.addFunctions(thisDescriptor, name, result)
        }
    }

    /**
     * Same concatenation as for function names: inner order kept, duplicates kept.
     */
    override fun getVariableNames(thisDescriptor: e_2): List<f_2> {
        val list = arrayListOf<f_2>()
        for (scope in inner) {
            list.addAll(scope.getVariableNames(thisDescriptor))
        }
        return list
    }

    override fun addVariables(
        thisDescriptor: e_2,
        name: f_2,
        result: Collection<z0_2>
    ) {
        for (scope in inner) {
            scope.addVariables(thisDescriptor, name, result)
        }
    }

}
