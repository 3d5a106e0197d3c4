package com.alnenix.app.widget.view.filepicker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.widget.view.filepicker.controller.DialogSelectionListener;
import com.alnenix.app.widget.view.filepicker.model.DialogProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件选择对话框：列出 properties.root 下的目录和文件，点击目录进入，点击 ".." 返回上一级（最多到 root），
 * 点击文件后把文件路径交给 DialogSelectionListener 并关闭对话框。
 */
public class FilePickerDialog extends Dialog implements AdapterView.OnItemClickListener {
    private DialogProperties properties;
    private DialogSelectionListener dialogSelectionListener;
    private CharSequence title;
    private File topDir;//能返回到的最上层目录
    private File currentDir;
    private List<File> fileList = new ArrayList<>();
    private FileAdapter adapter;
    private TextView tvTitle;
    private TextView tvPath;

    public FilePickerDialog(Context context) {
        this(context, new DialogProperties());
    }

    public FilePickerDialog(Context context, DialogProperties properties) {
        super(context);
        this.properties = properties;
        this.title = context.getString(R.string.file_picker_title);
    }

    public void setDialogSelectionListener(DialogSelectionListener dialogSelectionListener) {
        this.dialogSelectionListener = dialogSelectionListener;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_picker);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle = (TextView) findViewById(R.id.tvPickerTitle);
        tvPath = (TextView) findViewById(R.id.tvPickerPath);
        ListView lvFiles = (ListView) findViewById(R.id.lvPickerFiles);
        tvTitle.setText(title);
        adapter = new FileAdapter();
        lvFiles.setAdapter(adapter);
        lvFiles.setOnItemClickListener(this);
        findViewById(R.id.btnPickerCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // root 读不到时从 error_dir 开始
        if (properties.root != null && properties.root.listFiles() != null) {
            topDir = properties.root;
        } else {
            topDir = properties.error_dir;
        }
        loadDir(topDir);
    }

    /**
     * 列出目录内容：不是 root 时第一行为上一级，其后先目录后文件，各按名称排序
     */
    private void loadDir(File dir) {
        currentDir = dir;
        fileList.clear();
        if (dir != null) {
            tvPath.setText(dir.getAbsolutePath());
            if (!isRoot(dir) && dir.getParentFile() != null) {
                fileList.add(dir.getParentFile());
            }
            File[] files = dir.listFiles();
            if (files != null) {
                List<File> children = new ArrayList<>();
                for (File file : files) {
                    if (file.isDirectory() || acceptFile(file)) {
                        children.add(file);
                    }
                }
                Collections.sort(children, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        if (f1.isDirectory() != f2.isDirectory()) {
                            return f1.isDirectory() ? -1 : 1;
                        }
                        return f1.getName().compareToIgnoreCase(f2.getName());
                    }
                });
                fileList.addAll(children);
            }
        } else {
            tvPath.setText("");
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isRoot(File dir) {
        return dir.getAbsolutePath().equals(topDir.getAbsolutePath());
    }

    /**
     * extensions 为 null 时所有文件都可选，否则按扩展名（不区分大小写）过滤
     */
    private boolean acceptFile(File file) {
        if (properties.extensions == null) {
            return true;
        }
        String name = file.getName().toLowerCase();
        String ext = name.substring(name.lastIndexOf(".") + 1);
        for (String extension : properties.extensions) {
            if (extension != null && ext.equals(extension.toLowerCase().replace(".", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前目录不是 root 时第 0 行是上一级目录
     */
    private boolean isParentRow(int position) {
        return position == 0 && currentDir != null && !isRoot(currentDir);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = fileList.get(position);
        if (isParentRow(position) || file.isDirectory()) {
            loadDir(file);
            return;
        }
        if (dialogSelectionListener != null) {
            dialogSelectionListener.onSelectedFilePaths(new String[]{file.getAbsolutePath()});
        }
        dismiss();
    }

    class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_picker, parent, false);
            }
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivPickerIcon);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvPickerName);
            File file = fileList.get(position);
            if (isParentRow(position)) {
                ivIcon.setImageResource(R.drawable.file_picker_folder);
                tvName.setText("..");
            } else {
                ivIcon.setImageResource(file.isDirectory() ? R.drawable.file_picker_folder : R.drawable.file_picker_file);
                tvName.setText(file.getName());
            }
            return convertView;
        }
    }
}
