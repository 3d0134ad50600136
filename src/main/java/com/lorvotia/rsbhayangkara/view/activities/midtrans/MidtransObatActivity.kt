/*
 * An activity with no members of its own; BaseActivity supplies everything.
 */
package com.lorvotia.rsbhayangkara.view.activities.midtrans

import com.lorvotia.rsbhayangkara.base.BaseActivity

class MidtransObatActivity : BaseActivity() {
}
