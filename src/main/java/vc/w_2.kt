package vc

import com.lilysoftware.online.chatsupp.Chat

class w_2(@JvmField val w: Chat)
