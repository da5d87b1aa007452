package com.sysazo.util.extension

/**
 * size 個ずつのリストに分ける (最後のリストは size 個未満のことがある)。
 */
fun <T> List<T>.chunkedList(size: Int): List<List<T>> = chunked(size)
