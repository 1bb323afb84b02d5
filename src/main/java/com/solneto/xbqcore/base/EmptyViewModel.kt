/*
 * A view model with no state, for screens that have none but must still give BaseActivity its
 * second type argument.
 */
package com.solneto.xbqcore.base

import androidx.lifecycle.ViewModel

class EmptyViewModel : ViewModel()
