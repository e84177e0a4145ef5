// Stand-in for a phone-number sign-in service: issues a code and checks the code it is given.
package com.google.android.gms.auth

import auth.InvalidCredentialsException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import kotlin.random.Random

object PhoneSignIn {
    private var issued: String? = null

    /** Issues a new code for [phone]; the real service sends it by SMS. */
    @JvmStatic
    fun sendCode(phone: String): String {
        val code = "%06d".format(Random.nextInt(1_000_000))
        issued = code
        return code
    }

    @JvmStatic
    fun verify(code: String): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        when {
            code.isBlank() -> source.trySetException(IllegalArgumentException("Enter the code"))
            code == issued -> source.trySetResult(code)
            else -> source.trySetException(InvalidCredentialsException("Wrong code"))
        }
        return source.task
    }
}
