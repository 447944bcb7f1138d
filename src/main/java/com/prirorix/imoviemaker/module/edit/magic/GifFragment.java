/*
 * Overlays the video surface with animated sticker views that are placed where the user touches,
 * and shows a centred, scaled preview of the selected material. The activity forwards raw touch
 * events to intercept. Depending on MagicGifManager's playing and busy flags, intercept places a
 * sticker on DOWN, clamps MOVE points into touchBounds, and on UP pauses the player, clears busy
 * and refreshes the magic panel. setSurfaceSize stores the screen and surface sizes that both the
 * touch bounds and the coordinate translation in placeTouchGif depend on. The scale stored by
 * replacePreview multiplies the size of every later sticker.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;

public class GifFragment extends VideoEditBaseFragment implements VideoEditActivity.TouchInterceptor {

    /**
     * Pixel sizes from the fragment arguments. The code treats the surface as centred on the
     * screen, so half of each size difference is the offset between screen and surface
     * coordinates.
     */
    private int surfaceViewWidth;
    private int surfaceViewHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Video pixel size, read once in onCreateView and handed to each touch sticker through
     * setDimensions.
     */
    private int videoWidth;
    private int videoHeight;

    // Корневое View
    private View rootView;

    // Стикер, размещаемый касанием
    private MagicGifImageView touchGif;

    // Превью стикера (видимое)
    private MagicGifImageView previewGif;

    // Границы области касания
    private Rect touchBounds;

    /**
     * Created in onCreateView and shown on a DOWN during playback when a material is selected.
     */
    private Toast endTipToast;

    /**
     * Shown when no sticker view can be created, both from placeTouchGif and on a DOWN during
     * playback with no current bean; it is null until onCreateView runs.
     */
    private Toast selectTipToast;

    /**
     * Масштаб, применяемый к вставляемому стикеру.
     */
    private float scale = 1f;

    /**
     * Assigned in onCreateView; showPreview and placeTouchGif do nothing visible while it is null.
     */
    private VideoEditActivity activity;


    /**
     * Does nothing unless the fragment is added, and it needs rootView to exist already, which is
     * why onCreateView calls it only after inflating. Example: a 1080x1920 screen with a 1080x608
     * surface gives touchBounds (0, 656, 1080, 1264), because (1920 - 608) / 2 = 656 and 1920 -
     * 656 = 1264.
     */
    public void setSurfaceSize(int surfaceViewWidth, int surfaceViewHeight, int screenWidth, int screenHeight) {
        if (isAdded()) {
            // Сохраняем размеры
            this.surfaceViewWidth = surfaceViewWidth;
            this.surfaceViewHeight = surfaceViewHeight;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;

            // Вычисляем границы области касания
            touchBounds = new Rect(
                    (this.screenWidth - this.surfaceViewWidth) / 2,
                    (this.screenHeight - this.surfaceViewHeight) / 2,
                    this.screenWidth - (this.screenWidth - this.surfaceViewWidth) / 2,
                    this.screenHeight - (this.screenHeight - this.surfaceViewHeight) / 2
            );

            // Обновляем размер корневого View
            ViewGroup.LayoutParams parentParams = rootView.getLayoutParams();
            // The root view is sized to the surface so that its local coordinates match surface
            // coordinates, which the translation in placeTouchGif relies on.
            parentParams.width = this.surfaceViewWidth;
            parentParams.height = this.surfaceViewHeight;
            rootView.setLayoutParams(parentParams);
        }
    }

    /**
     * Отображает превью стикера с заданным масштабом.
     *
     * @param scale масштаб стикера
     */
    public void showPreview(float scale) {
        // Создаем view стикера для превью
        previewGif = MagicGifManager.getInstance().createView(true);
        // Each call creates a new view and overwrites previewGif. The layout size is the bitmap
        // size times the material scale, for example a 200x100 bitmap at 0.5 gives 100x50. The
        // scale argument is applied afterwards through setScaleX/Y, so it changes the drawn size
        // without changing the layout size.
        MagicPenParams params = MagicGifManager.getInstance().getCurrentMaterial();
        // Проверяем, что активность и изображение превью существуют
        if (activity != null) {
            if (previewGif != null) {
                // Получаем размеры bitmap превью
                BitmapDrawable previewBitmapDrawable = (BitmapDrawable) previewGif.getDrawable();
                int width = (int) (previewBitmapDrawable.getBitmap().getWidth() * params.getScale());
                int height = (int) (previewBitmapDrawable.getBitmap().getHeight() * params.getScale());

                // Центрируем превью
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                previewGif.setLayoutParams(layoutParams);
                ((ViewGroup) rootView).addView(previewGif, layoutParams);

                // Устанавливаем масштаб
                previewGif.setScaleX(scale);
                previewGif.setScaleY(scale);

                // Включаем режим превью и запускаем анимацию
                previewGif.setSample(true);
                previewGif.scheduleFrames(0);
            } else {
                // Показываем подсказку пользователю, если превью не создано
                Toast.makeText(activity, activity.getResources().getString(R.string.magic_paint_select_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment for touches forwarded by the activity; activity is set in
        // onCreateView, which runs earlier. The activity forwards to the effect listener while
        // the magic panel is shown.
        activity.setEffectTouchListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires an arguments bundle holding video_width, video_height, surface_view_width,
        // surface_view_height, screen_width and screen_height; any missing key reads as 0.
        // rootView must be assigned before setSurfaceSize runs, because that method resizes it.
        rootView = inflater.inflate(R.layout.fragment_edit_text, container, false);
        activity = (VideoEditActivity) getActivity();
        Context context=activity.getApplicationContext();

        // Получаем размеры видео
        videoWidth = getArguments().getInt("video_width");
        videoHeight = getArguments().getInt("video_height");

        // Инициализируем тосты
        endTipToast = Toast.makeText(context, context.getResources().getString(R.string.magic_paint_end_tips), Toast.LENGTH_SHORT);

        // Устанавливаем границы
        setSurfaceSize(getArguments().getInt("surface_view_width"),
                getArguments().getInt("surface_view_height"),
                getArguments().getInt("screen_width"),
                getArguments().getInt("screen_height"));


        // Unlike endTipToast, which uses the application context, this toast is built with the
        // activity as its context.
        selectTipToast = Toast.makeText(activity, activity.getResources().getString(R.string.magic_paint_select_tips), Toast.LENGTH_SHORT);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Устанавливает масштаб для превью стикера.
     *
     * @param scale масштаб стикера
     */
    public void setPreviewScale(float scale) {
        // Scales only the current preview view and leaves this.scale untouched, so sticker size
        // changes only after replacePreview stores a new value.
        if (previewGif != null) {
            previewGif.setScaleX(scale);
            previewGif.setScaleY(scale);
        }
    }

    /**
     * Удаляет превью стикера и сохраняет масштаб для следующих стикеров.
     *
     * @param scale новый масштаб стикера, null означает 1
     */
    public void replacePreview(Float scale) {
        // Если превью существует, удаляем его
        if (previewGif != null) {
            // Pending tasks are cancelled before removal so scheduled frame work on the preview
            // stops. The field itself keeps pointing at the removed view.
            previewGif.cancelPendingTasks();
            ((ViewGroup) rootView).removeView(previewGif);
        }

        // Обновляем масштаб
        if (null == scale) {
            // A null scale resets the sticker multiplier to 1, so later stickers use only the
            // material scale.
            this.scale = 1f;
        } else {
            this.scale = scale;
        }
    }
    /**
     * Размещает стикер в указанных координатах.
     *
     * @param topX  координата X
     * @param topY  координата Y
     * @return      True, если успешно
     */
    private boolean placeTouchGif(float topX, float topY) {

        // Создаем view стикера
        touchGif = MagicGifManager.getInstance().createView(false);
        // Returns false without adding anything when the manager cannot create a view, showing the
        // select tip if that toast exists.
        if (touchGif == null) {
            if (selectTipToast != null) {
                selectTipToast.show();
            }

            return false;
        } else {

            // Устанавливаем размеры
            touchGif.setDimensions(surfaceViewWidth, surfaceViewHeight, screenWidth, screenHeight, videoWidth, videoHeight);
        }
        MagicPenParams params = MagicGifManager.getInstance().getCurrentMaterial();
        // Проверяем, что активность и изображение существуют
        if (activity != null) {
            if (touchGif != null) {
                // Получаем размеры bitmap
                BitmapDrawable bitmapDrawable = (BitmapDrawable) touchGif.getDrawable();
                // The final size combines bitmap size, material scale and the stored scale.
                // Example: a 200x100 bitmap with material scale 0.5 and scale 1.5 gives a 150x75
                // view.
                int width = (int) (bitmapDrawable.getBitmap().getWidth() * params.getScale() * scale);
                int height = (int) (bitmapDrawable.getBitmap().getHeight() * params.getScale() * scale);

                // The stored multiplier is also passed to the view itself, in addition to being
                // folded into the layout size.
                touchGif.setScale(scale);
                // Стикер привязан к левому краю
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.START);
                touchGif.setLayoutParams(layoutParams);
                ((ViewGroup) rootView).addView(touchGif, layoutParams);

                // Переводим координаты экрана в координаты корневого View
                boolean anteEdit = activity instanceof VideoEditActivity;
                // Converts raw screen coordinates to root-view coordinates by removing the
                // centring offset, using integer division. Example: a 1920 px screen with a 608 px
                // surface gives an offset of 656, so raw Y 900 becomes 244.
                float newTopX = topX - (screenWidth - surfaceViewWidth) / 2;
                float newTopY = topY - (screenHeight - surfaceViewHeight) / 2;

                // Устанавливаем позицию в соответствии с режимом
                switch (params.getTouchLoc()) {
                    case NONE:
                        touchGif.setX(newTopX);
                        touchGif.setY(newTopY);
                        break;

                    case CENTER:
                        touchGif.setX(newTopX - width / 2);
                        touchGif.setY(newTopY - height / 2);
                        break;

                    case CENTER_HORIZONTAL:
                        touchGif.setX(newTopX - width / 2);
                        touchGif.setY(newTopY);
                        break;

                    case CENTER_VERTICAL:
                        touchGif.setX(newTopX);
                        touchGif.setY(newTopY - height / 2);
                        break;

                    case BOTTOM:
                        touchGif.setX(newTopX);
                        touchGif.setY(newTopY - height);
                        break;

                    case BOTTOM_CENTER_HORIZONTAL:
                        touchGif.setX(newTopX - width / 2);
                        touchGif.setY(newTopY - height);
                        break;

                    case BOTTOM_RIGHT:
                        touchGif.setX(newTopX - width);
                        touchGif.setY(newTopY - height);
                        break;

                    case RIGHT:
                        touchGif.setX(newTopX - width);
                        touchGif.setY(newTopY);
                        break;

                    default:
                        // Ничего не делаем
                        break;
                }

                // Returns true once the view is added, whichever anchor branch ran.
                return true;
            } else {
                // Показываем подсказку пользователю, если view не создан
                Toast.makeText(activity, activity.getResources().getString(R.string.magic_paint_select_tips), Toast.LENGTH_SHORT).show();
            }
        }

        return false;
    }


    /**
     * Returning true consumes the event. By the time the later checks run, the guard above has
     * already dropped an UP while not busy and a DOWN while busy.
     */
    @Override
    public boolean intercept(MotionEvent touchEvent) {
        // Если прогресс-бар заблокирован, игнорируем касание
        if (getProgressFragment().isTouchBlocked()) return false;

        // Игнорируем UP без активного касания и DOWN во время активного касания
        if ((!MagicGifManager.getInstance().isBusy() && touchEvent.getAction() == MotionEvent.ACTION_UP) ||
                (MagicGifManager.getInstance().isBusy() && touchEvent.getAction() == MotionEvent.ACTION_DOWN)) return false;

        touchEvent.getAction();

        // Если воспроизведение видео
        if (MagicGifManager.getInstance().isPlaying()) {
            // While playing, any DOWN that passed the guard only shows a tip and is consumed. The
            // select tip takes precedence when there is no current bean and that toast exists;
            // otherwise the end tip is shown.
            if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Показываем подсказку
                if (MagicGifManager.getInstance().getCurrentBean() == null) {
                    if (selectTipToast != null) {
                        selectTipToast.show();

                        return true;
                    }
                }
                endTipToast.show();

                return true;
            } else if (touchEvent.getAction() == MotionEvent.ACTION_UP) {

                // An UP during playback finishes the stroke: the sticker gets the UP, the player
                // pauses, the panel refreshes and busy is cleared so the next DOWN is accepted.
                // With no sticker, the method falls through and returns false.
                if (touchGif != null) {
                    // Передаем событие стикеру
                    touchGif.onTouchEvent(touchEvent);
                    getPlayerFragment().pausePlayer();
                    getEditorModule().getMagicFragment().refreshPreview();
                    MagicGifManager.getInstance().setBusy(false);
                    return true;
                }
            }
        } else {
            // getActionMasked is used here, so secondary-pointer DOWN and UP actions reach the
            // default case and are not consumed.
            switch (touchEvent.getActionMasked()) {
                // Событие DOWN
                case MotionEvent.ACTION_DOWN:
                    // Если touch вне области касания, не обрабатываем
                    if (touchEvent.getRawX() < touchBounds.left || touchEvent.getRawX() > touchBounds.right ||
                            touchEvent.getRawY() < touchBounds.top || touchEvent.getRawY() > touchBounds.bottom) {
                        // A DOWN outside the surface rectangle, in raw screen coordinates, is left
                        // unconsumed.
                        return false;
                    }
                    // Busy is set before the sticker receives the DOWN. A DOWN inside the bounds
                    // is consumed even when placement fails.
                    if (placeTouchGif(touchEvent.getRawX(), touchEvent.getRawY())) {
                        // Сообщаем о касании: the panel applies the paint (its span starts on the
                        // timeline) and the video plays while the finger is held.
                        getEditorModule().getMagicFragment().applyMagic();
                        MagicGifManager.getInstance().setBusy(true);
                        // Передаем событие стикеру
                        touchGif.onTouchEvent(touchEvent);
                    }
                    return true;
                // Событие MOVE
                case MotionEvent.ACTION_MOVE:
                    // Points outside touchBounds are replaced by an event on the nearest edge.
                    // Leaving through top or bottom clamps both coordinates; leaving only sideways
                    // clamps X. Example: with bounds (0, 656, 1080, 1264), raw (1200, 1300)
                    // becomes (1080, 1264). With no sticker, control falls through the UP and
                    // default cases and ends in false.
                    if (touchGif != null) {
                        // Если анимация завершена, игнорируем
                        if (touchGif.isOnceEnd()) return true;
                        // Создаем новое событие с координатами в пределах area
                        if (touchEvent.getRawY() < touchBounds.top) {
                            // Движение вверх
                            touchEvent = MotionEvent.obtain(touchEvent.getDownTime(), touchEvent.getEventTime(),
                                    touchEvent.getAction(), touchEvent.getRawX() < touchBounds.left ? touchBounds.left :
                                            touchEvent.getRawX() > touchBounds.right ? touchBounds.right :
                                                    touchEvent.getRawX(), touchBounds.top, touchEvent.getMetaState());
                        } else if (touchEvent.getRawY() > touchBounds.bottom) {
                            // Движение вниз
                            touchEvent = MotionEvent.obtain(touchEvent.getDownTime(), touchEvent.getEventTime(),
                                    touchEvent.getAction(), touchEvent.getRawX() < touchBounds.left ? touchBounds.left :
                                            touchEvent.getRawX() > touchBounds.right ? touchBounds.right :
                                                    touchEvent.getRawX(), touchBounds.bottom, touchEvent.getMetaState());
                        } else if (touchEvent.getRawX() < touchBounds.left) {
                            // Движение влево
                            touchEvent = MotionEvent.obtain(touchEvent.getDownTime(), touchEvent.getEventTime(),
                                    touchEvent.getAction(), touchBounds.left, touchEvent.getRawY(),
                                    touchEvent.getMetaState());
                        } else if (touchEvent.getRawX() > touchBounds.right) {
                            // Движение вправо
                            touchEvent = MotionEvent.obtain(touchEvent.getDownTime(), touchEvent.getEventTime(),
                                    touchEvent.getAction(), touchBounds.right, touchEvent.getRawY(),
                                    touchEvent.getMetaState());
                        }
                        // Передаем событие стикеру
                        touchGif.onTouchEvent(touchEvent);
                        return true;
                    }
                case MotionEvent.ACTION_UP:
                    // Busy is cleared and the panel refreshed before the sticker sees the UP.
                    // Resetting onceEnd afterwards lets MOVE events of the next stroke reach the
                    // sticker again.
                    if (touchGif != null) {

                        getPlayerFragment().pausePlayer();
                        MagicGifManager.getInstance().setBusy(false);

                        getEditorModule().getMagicFragment().refreshPreview();
                        // Передаем событие стикеру
                        touchGif.onTouchEvent(touchEvent);
                        touchGif.setOnceEnd(false);
                        return true;
                    }
                default:

                    // Ничего не делаем
                    break;
            }
        }

        // Reached for unhandled actions, including MOVE or UP with no sticker.
        return false;
    }

}
