/*
 * Holds one Chat activity in a public field so it can be passed on as a plain target.
 */
package vc

import com.lilysoftware.online.chatsupp.Chat

class ChatHolder(@JvmField val chat: Chat)
