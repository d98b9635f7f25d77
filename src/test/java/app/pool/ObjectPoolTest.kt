package app.pool

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObjectPoolTest {
    @Test fun lifoPoolDropsWhenFullAndRefusesDoubleRelease() {
        val pool = ObjectPool<String>(2)
        assertNull(pool.acquire())
        // Capacity is 2, so "c" is dropped. Acquire returns the last stored object first.
        pool.release("a"); pool.release("b"); pool.release("c")
        assertEquals("b", pool.acquire())
        assertEquals("a", pool.acquire())
        assertNull(pool.acquire())
        assertTrue(pool.releaseChecked("a"))
        // Releasing an object already in the pool throws.
        assertThrows(IllegalStateException::class.java) { pool.releaseChecked("a") }
        assertTrue(pool.releaseChecked("b"))
        // The pool is full again with "a" and "b", so "c" is refused with false.
        assertFalse(pool.releaseChecked("c"))
        assertThrows(IllegalArgumentException::class.java) { ObjectPool<String>(0) }
    }
}
