/*
 * Returns the owner's default creation extras when it provides them, otherwise
 * CreationExtras.Empty.
 */
@file:JvmName("k0_2")

package androidx.lifecycle

import androidx.lifecycle.CreationExtras

fun ViewModelStoreOwner.a(): CreationExtras = when (this) {
    is HasDefaultViewModelProviderFactory -> this.defaultViewModelCreationExtras
    else -> CreationExtras.Empty
}
