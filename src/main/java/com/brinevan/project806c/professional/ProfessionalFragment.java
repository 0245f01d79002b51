/*
 * Shows one group of programs as a two-column grid and marks the program the device reports as
 * running. The owner must call setProgramList before the view is created and before
 * showRunProgram, since both read the list. showRunProgram changes the program objects' selected
 * flags and redraws only once the adapter exists; flags set earlier are seen by the adapter built
 * in onViewCreated.
 */
package com.brinevan.project806c.professional;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.project806c.R;
import com.brinevan.project806c.adapter.ProgramAdapter;
import com.brinevan.project806c.bean.Program;

import java.util.List;

/**
 * 专业模式fragment
 */

public class ProfessionalFragment extends Fragment {
    private ProgramAdapter programAdapter;
    private List<Program> programList;

    public ProfessionalFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_professional, container, false);
    }

    public void setProgramList(List<Program> programList) {
        this.programList = programList;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter wraps the list given to setProgramList, so that call must come first.
        programAdapter = new ProgramAdapter(getActivity(), programList);
        RecyclerView programRecyclerView = view.findViewById(R.id.program_recycler_view);
        // Disables the RecyclerView.
        programRecyclerView.setEnabled(false);
        programRecyclerView.setAdapter(programAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        programRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 显示设备正在运行的程序
     *
     * @param programId 运行程序ID，0表示没有程序运行
     */
    public void showRunProgram(int programId) {
        for (Program program : programList) {
            // Each program is set selected only when its id matches, so one call both marks the
            // new program and clears the old one.
            program.setSelected(program.getId() == programId);
        }
        // Before onViewCreated there is no adapter; the flags are still set and shown when the
        // adapter is created.
        if (programAdapter != null) {
            programAdapter.notifyDataSetChanged();
        }
    }
}
