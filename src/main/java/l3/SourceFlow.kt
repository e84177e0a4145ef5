package l3

import bg.Flow

interface SourceFlow<out T> : Flow<T>
