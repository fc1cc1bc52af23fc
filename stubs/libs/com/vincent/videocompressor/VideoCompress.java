// Stand-in for the VideoCompressor library's VideoCompress (com.vincent.videocompressor), written
// from the app's calls. No served package compresses video here, so the "compression" is a plain
// copy of the input file to the output path, made in the background with progress reported.
package com.vincent.videocompressor;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    /**
     * Told on the main thread how a compression goes; progress runs from 0 to 100.
     */
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * Starts the compression and returns its task, which the caller may cancel.
     */
    public static VideoCompressTask compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(srcPath, destPath, listener);
        task.execute();
        return task;
    }

    public static class VideoCompressTask extends AsyncTask<Void, Float, Boolean> {

        private final String mSrcPath;
        private final String mDestPath;
        private final CompressListener mListener;

        VideoCompressTask(String srcPath, String destPath, CompressListener listener) {
            mSrcPath = srcPath;
            mDestPath = destPath;
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            mListener.onStart();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            File src = new File(mSrcPath);
            long total = src.length();
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(mDestPath)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    publishProgress(total == 0 ? 100f : done * 100f / total);
                }
            } catch (IOException e) {
                new File(mDestPath).delete();
                return false;
            }
            if (isCancelled()) {
                new File(mDestPath).delete();
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            mListener.onProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                mListener.onSuccess();
            } else {
                mListener.onFail();
            }
        }
    }
}
