/*
 * Holds the root of a card file tree together with an index from DF name to file, and resolves
 * file selections against them. findChild resolves one file id relative to a current file,
 * selectPath and selectFromRoot walk a chain of ids down through children, and findByName consults
 * the index built once by create. Every failed lookup throws ApduException with
 * WRONG_PARAMS_FILE_NOT_FOUND.
 */
package io.vsim.card.file;

import static io.vsim.card.apdu.StatusWord.WRONG_PARAMS_FILE_NOT_FOUND;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.util.OctetString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileSystem {
  public final CardFile root;
  private final Map<OctetString, CardFile> filesByName;

  private FileSystem(CardFile root,
                     Map<OctetString, CardFile> filesByName) {
    this.root = root;
    this.filesByName = filesByName;
  }

  /**
   * Search order matters when ids repeat: children win over the parent, the parent over siblings,
   * and all of these over the file itself. An id of 0x3f00 only falls back to root when nothing
   * nearer matches.
   */
  public final CardFile findChild(CardFile file, short fileId)
          throws ApduException {
    /*
     * Case 1: file search in children list
     */
    for (CardFile child : file.children) {
      if (child.fileId == fileId) {
        return child;
      }
    }

    /*
     * Case 2: file search in parent and sibling subtree
     */
    if (file.hasParent()) {
      final CardFile parent = file.getParent();
      if (parent.fileId == fileId) {
        return parent;
      }

      for (CardFile child : parent.children) {
        if (child.fileId == fileId) {
          return child;
        }
      }
    }

    /*
     * Case 3: otherwise, the file itself or the root by id 3F00
     */
    if (file.fileId == fileId) {
      return file;
    }

    if (fileId != 0x3f00) {
      throw new ApduException(
              WRONG_PARAMS_FILE_NOT_FOUND);
    }

    // Root is returned for 0x3f00 whatever its own fileId field holds.
    return root;
  }

  public static CardFile selectPath(CardFile p, short... fileIds)
          throws ApduException {
    CardFile file = p;
    for (short fileId : fileIds) {
      // The first child with a matching id is taken. An empty id list returns p unchanged.
      file = file.children.stream().filter(c -> c.fileId == fileId)
              .findFirst().orElse(null);
      if (file == null) {
        throw new ApduException(
                WRONG_PARAMS_FILE_NOT_FOUND);
      }
    }

    return file;
  }

  public final CardFile findByName(OctetString pathName)
          throws ApduException {
    // The explicit containsKey test keeps a missing name from returning null.
    if (!filesByName.containsKey(pathName)) {
      throw new ApduException(
              WRONG_PARAMS_FILE_NOT_FOUND);
    }

    return filesByName.get(pathName);
  }

  public final CardFile selectFromRoot(short... fileIds)
          throws ApduException {
    return selectPath(root, fileIds);
  }

  public static FileSystem create(CardFile root,
                                  List<CardFile> files) {
    final Map<OctetString, CardFile> filesByName = new HashMap<>();
    for (CardFile file : files) {
      // When two files share a dfName, the later one in the list replaces the earlier one.
      filesByName.put(file.dfName, file);
    }

    return new FileSystem(root, filesByName);
  }
}
