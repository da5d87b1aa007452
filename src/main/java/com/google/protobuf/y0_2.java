/*
 * A growable array-backed list that meets the protobuf list contract. Elements sit in the first
 * size slots of array. Every mutating call first passes ensureIsMutable and then bumps modCount.
 * Both add methods grow the array to size*3/2+1, so a full array of 4 becomes 7. emptyList hands
 * out one shared frozen instance, and mutableCopyWithCapacity is how a caller gets a writable list
 * with room to spare.
 */
package com.google.protobuf;

import java.util.Arrays;
import java.util.RandomAccess;

final class y0_2<E> extends AbstractProtobufList<E> implements RandomAccess {
  private E[] array;
  private int size;
  /**
   * One instance is frozen in the static block and returned to every emptyList caller, so mutating
   * calls on it fail the mutability check.
   */
  private static final y0_2 EMPTY_LIST;

  static {
    EMPTY_LIST = new y0_2(new Object[0], 0);
    EMPTY_LIST.makeImmutable();
  }

  private y0_2(E[] array, int size) {
    this.array = array;
    this.size = size;
  }

  /**
   * The backing store is really an Object[]; the cast only lets it be held in the private E[]
   * field.
   */
  private static <E> E[] newArray(int capacity) {
    return (E[])new Object[capacity];
  }

  public static <E> y0_2<E> emptyList() {
    return EMPTY_LIST;
  }

  /**
   * Valid indexes run from 0 to size-1; slots at or beyond size are spare capacity and are never
   * read through get.
   */
  private void checkIndex(int index) {
    if (index >= 0 && index < this.size) return;
    throw new IndexOutOfBoundsException(this.outOfBoundsMessage(index));
  }

  private String outOfBoundsMessage(int index) {
    return "Index:" + index + ", Size:" + this.size;
  }

  @Override
  public boolean add(E element) {
    this.ensureIsMutable();
    if (this.size == this.array.length) {
      // Adding one after taking half again lets even a zero-length array grow: 0 becomes 1, 1
      // becomes 2, 4 becomes 7.
      this.array = Arrays.copyOf(this.array, this.size * 3 / 2 + 1);
    }
    this.array[this.size++] = element;
    ++this.modCount;
    return true;
  }

  @Override
  public E get(int index) {
    this.checkIndex(index);
    return this.array[index];
  }

  @Override
  public y0_2<E> mutableCopyWithCapacity(int capacity) {
    // The copy keeps the same size and only gains spare room; a capacity below size would drop
    // elements, so it is refused.
    if (capacity < this.size) {
      throw new IllegalArgumentException();
    }
    Object[] newArray = Arrays.copyOf(this.array, capacity);
    return new y0_2<E>((E[])newArray, this.size);
  }

  @Override
  public E remove(int index) {
    this.ensureIsMutable();
    this.checkIndex(index);
    E[] eArray = this.array;
    E toRemove = eArray[index];
    // n is the index of the last element, and the shift is skipped when that element is the one
    // removed; with size 5, removing index 1 copies 3 elements from 2..4 down to 1..3.
    int n = this.size - 1;
    if (index < n) {
      System.arraycopy(eArray, index + 1, eArray, index, n - index);
    }
    this.size--;
    ++this.modCount;
    return toRemove;
  }

  @Override
  public E set(int index, E element) {
    this.ensureIsMutable();
    this.checkIndex(index);
    E[] eArray = this.array;
    E previousValue = eArray[index];
    eArray[index] = element;
    ++this.modCount;
    return previousValue;
  }

  @Override
  public int size() {
    return this.size;
  }

  @Override
  public void add(int index, E element) {
    E[] newArray;
    this.ensureIsMutable();
    // Unlike checkIndex, this allows index == size, which appends at the end.
    if (index < 0 || index > this.size) {
      throw new IndexOutOfBoundsException(this.outOfBoundsMessage(index));
    }
    // With spare room the tail moves right in place. Otherwise a larger array is built, and the
    // head and tail are copied around the gap at index.
    if (this.size < this.array.length) {
      E[] eArray = this.array;
      System.arraycopy(eArray, index, eArray, index + 1, this.size - index);
    } else {
      newArray = y0_2.newArray(this.size * 3 / 2 + 1);
      System.arraycopy(this.array, 0, newArray, 0, index);
      System.arraycopy(this.array, index, newArray, index + 1, this.size - index);
      this.array = newArray;
    }
    this.array[index] = element;
    this.size++;
    ++this.modCount;
  }
}
