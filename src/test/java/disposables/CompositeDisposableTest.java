/*
 * Checks this package's CompositeDisposable against RxJava Disposables. The first test shows that
 * contains leaves an item in the bag and that remove both takes it out and disposes it. The second
 * shows that clear disposes the contents and still takes new items, while after dispose the bag
 * refuses additions and disposes each item it refuses.
 */
package disposables;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.disposables.Disposable;

import org.junit.Test;

public class CompositeDisposableTest {

    @Test
    public void containsLeavesTheItemAndRemoveDisposesIt() {
        CompositeDisposable bag = new CompositeDisposable();
        Disposable d = Disposable.empty();

        assertTrue(bag.add(d));
        assertTrue(bag.contains(d));
        // Asked twice on purpose: contains must not take the item out or dispose it.
        assertTrue(bag.contains(d));
        assertFalse(d.isDisposed());

        assertTrue(bag.remove(d));
        assertTrue(d.isDisposed());
        assertFalse(bag.contains(d));
    }

    @Test
    public void clearKeepsTheBagUsableButDisposeDoesNot() {
        CompositeDisposable bag = new CompositeDisposable();
        Disposable first = Disposable.empty();
        bag.add(first);

        bag.clear();
        assertTrue(first.isDisposed());
        assertTrue(bag.add(Disposable.empty()));

        bag.dispose();
        Disposable late = Disposable.empty();
        assertFalse(bag.add(late));
        assertTrue(late.isDisposed());
        assertTrue(bag.isDisposed());
    }
}
