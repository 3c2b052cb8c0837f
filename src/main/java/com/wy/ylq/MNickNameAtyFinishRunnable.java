/*
 * Deferred close of the nickname screen: run reaches the activity through the handler's field and
 * calls finishWithAnim.
 */
package com.wy.ylq;

class MNickNameAtyFinishRunnable implements Runnable
{
    final MNickNameAtyHandler holder;

    MNickNameAtyFinishRunnable(MNickNameAtyHandler holder)
    {
        this.holder = holder;
    }

    @Override
    public void run()
    {
        this.holder.mNickNameAty.finishWithAnim();
    }
}
