/*
 * Two Factory extension functions: a always throws UnsupportedOperationException, while b ignores
 * the CreationExtras and delegates to the one-argument create.
 */
@file:JvmName("j0_2")

package androidx.lifecycle

import androidx.lifecycle.CreationExtras

fun <T : ViewModel> ViewModelProvider.Factory.a(modelClass: Class<T>): T { throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.") }
fun <T : ViewModel> ViewModelProvider.Factory.b(modelClass: Class<T>, extras: CreationExtras): T {
    return this.create(modelClass)
}
