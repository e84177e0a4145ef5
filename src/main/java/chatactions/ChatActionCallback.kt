package chatactions

/** The target of the chat's attach action (CallbackDispatcher kind 16). */
class ChatActionCallback(@JvmField val chat: Any)
