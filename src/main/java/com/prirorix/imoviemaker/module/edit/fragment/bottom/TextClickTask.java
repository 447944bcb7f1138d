/*
 * Runnable that simulates a tap on the text entry of the loader's fragment.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

class TextClickTask implements Runnable {
    final TextDataLoader holder;

    TextClickTask(TextDataLoader holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.textLayout.performClick();
    }
}
